package lanneria.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads files shipped on the classpath.
 */
public class FileLoader
{
	/**
	 * The image at that classpath path, or null when there is none.
	 */
	public static ImageIcon loadImage(String path)
	{
		URL url = FileLoader.class.getClassLoader().getResource(path);
		if (url == null)
		{
			System.out.println("Image not found: " + path);
			return null;
		}
		return new ImageIcon(url);
	}
}

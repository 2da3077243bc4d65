package lanneria.util.db;

/**
* Interface which governs the functionality of the reader.
*/
public interface Reader extends IReader
{
}

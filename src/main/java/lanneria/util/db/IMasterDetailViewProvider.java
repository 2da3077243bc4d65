/*
 * Supplies the base select condition, select parameters and table names as SQL text for a
 * master-detail view.
 */
package lanneria.util.db;

public interface IMasterDetailViewProvider
{
	public abstract String getViewDetailBaseSelectCondition();

	public abstract String getViewDetailBaseSelectParams();

	public abstract String getViewDetailTableNames();
}

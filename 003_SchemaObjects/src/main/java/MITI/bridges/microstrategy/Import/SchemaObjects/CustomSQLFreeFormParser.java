/*
 * Parses the SQL that a classifier map holds as its operation, using JSqlParser, and wires lineage
 * into the map's destination dimension. setDBContext has to be called before parse, because table
 * lookup reads the connection package without a null check. Table and column names are matched
 * ignoring case. Parse failures go to the bridge log and leave the map unchanged.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the free-form SQL of a custom SQL logical table: its tables become sources of the
 * classifier map, and each select item's columns the sources of the "<column>_sql" feature.
 */
public class CustomSQLFreeFormParser {

	private final MIRMicroStrategyImport bridge;
	/**
	 * May be null; findTable then looks only in the connection package.
	 */
	private MIRDesignPackage designPackage;
	private MIRConnectionPackage connectionPackage;

	public CustomSQLFreeFormParser(MIRMicroStrategyImport mirmsi) {
		bridge = mirmsi;
	}

	/**
	 * Tables are looked up in the connection package, then in the design package.
	 */
	public void setDBContext(MIRDesignPackage xiDesignPackage, MIRConnectionPackage xiConnectionPackage) {
		designPackage = xiDesignPackage;
		connectionPackage = xiConnectionPackage;
	}

	/**
	 * The map's operation holds the SQL; SQL that does not parse as a plain select is logged.
	 */
	public void parse(MIRClassifierMap xiClassifierMap) {
		MIRClassifier lDimension = xiClassifierMap.getDestinationClassifier();
		PlainSelect lSelect;
		try {
			// A statement that parses but is not a PlainSelect, such as an UPDATE, fails the cast
			// and is handled like a syntax error.
			lSelect = (PlainSelect) CCJSqlParserUtil.parse(xiClassifierMap.getOperation());
		} catch (JSQLParserException | ClassCastException e) {
			// For a dimension "REGION_REVENUE" this logs: Error importing Custom SQL
			// "REGION_REVENUE": the SQL is not a plain select.
			MBI_MSTR.MSTR_I_ERROR_IMPORTING_OBJECT.log(bridge.log, new Object[]{"Custom SQL", lDimension.getName(), "the SQL is not a plain select"});
			return;
		}
		// The tables found, by alias and by name, in upper case.
		Map<String, MIRClass> lTables = new LinkedHashMap<>();
		// The FROM item comes first, then the right item of each join in order, so unqualified
		// columns are resolved against tables in FROM order.
		List<FromItem> lFromItems = new ArrayList<>();
		lFromItems.add(lSelect.getFromItem());
		if (lSelect.getJoins() != null) {
			lSelect.getJoins().stream().map(Join::getRightItem).forEach(lFromItems::add);
		}
		for (FromItem lItem : lFromItems) {
			// Subselects and other non-table items give no class, and a table name that resolves
			// to nothing is skipped.
			MIRClass lClass = lItem instanceof Table ? findTable(((Table) lItem).getName()) : null;
			if (lClass != null) {
				MIRBridgeLib.addSourceClassifier(xiClassifierMap, lClass);
				// "FROM ORDERS o" stores ORDERS under both "ORDERS" and "O", so a qualifier
				// matches either name in any case.
				lTables.put(lClass.getName().toUpperCase(), lClass);
				if (lItem.getAlias() != null) {
					lTables.put(lItem.getAlias().getName().toUpperCase(), lClass);
				}
			}
		}
		for (SelectItem<?> lItem : lSelect.getSelectItems()) {
			// The name is the alias, else the bare column name, else the item's text:
			// "SUM(o.AMOUNT) AS GROSS" gives "GROSS", which is then looked up as feature
			// "GROSS_sql".
			String lName = lItem.getAlias() != null ? lItem.getAlias().getName()
					: lItem.getExpression() instanceof Column ? ((Column) lItem.getExpression()).getColumnName() : lItem.toString();
			MIRFeature lSqlColumn = lDimension.getFeature(lName + "_sql");
			if (lSqlColumn == null) {
				continue;
			}
			// The map is created when the feature has none yet; its operation is then set to the
			// item's expression text.
			MIRFeatureMap lFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(lSqlColumn, true);
			lFeatureMap.setOperation(lItem.getExpression().toString());
			// The visitor reaches every Column in the expression tree, including columns that are
			// nested inside functions.
			lItem.getExpression().accept(new ExpressionVisitorAdapter() {
				@Override
				public void visit(Column xiColumn) {
					// A qualified column reads its table; an unqualified one the first table that has it.
					Collection<MIRClass> lCandidates = lTables.values();
					if (xiColumn.getTable() != null) {
						MIRClass lTable = lTables.get(xiColumn.getTable().getName().toUpperCase());
						// A qualifier that names no known table or alias gives the column no
						// source.
						lCandidates = lTable == null ? List.of() : List.of(lTable);
					}
					for (MIRClass lClass : lCandidates) {
						MIRFeature lColumn = findByName(lClass.getFeatures(), xiColumn.getColumnName());
						if (lColumn != null) {
							MIRBridgeLib.addSourceFeature(lFeatureMap, lColumn);
							// This ends only the visit of this column; the walk goes on to the
							// expression's other columns.
							return;
						}
					}
				}
			});
		}
	}

	/**
	 * The connection package is searched first; a match that is not a class gives null.
	 */
	private MIRClass findTable(String xiName) {
		MIRElement lTable = findByName(connectionPackage.getImportedNamespaceElements(), xiName);
		if (lTable == null && designPackage != null) {
			lTable = findByName(designPackage.getContents(), xiName);
		}
		return lTable instanceof MIRClass ? (MIRClass) lTable : null;
	}

	/**
	 * Returns the first element whose name equals xiName ignoring case, or null when none does.
	 */
	private static <T extends MIRElement> T findByName(Iterable<T> xiElements, String xiName) {
		for (T lElement : xiElements) {
			if (lElement.getName().equalsIgnoreCase(xiName)) {
				return lElement;
			}
		}
		return null;
	}
}

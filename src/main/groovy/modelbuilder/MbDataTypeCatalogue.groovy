/*
 * Keeps the known datatypes in the order they were added and looks them up by exact name. It also
 * holds the default namespace and ARXML file and package settings that datatypes read when
 * building their parameters.
 */
package modelbuilder

// -----------------------------------------------------------------------------------------------------------------------
// class: MbDataTypeCatalogue
// -----------------------------------------------------------------------------------------------------------------------
class MbDataTypeCatalogue
{
	String arxmlDefaultFilenameToUse
	String arxmlStandardTypesFilenameToUse
	String arxmlDefaultStartPkgPathToUse
	String arxmlStandardTypesPkgPathToUse
	String defaultNamespaceToUse
	Map arxmlInfoCache = [:]
	List<MbDataType> dataTypeList = []
	MbDataType findDataType(String pvDataTypeName)
	{
			// find returns the first match, so with duplicate names the earliest added wins; it
			// gives null when no name matches.
			MbDataType lvItem = dataTypeList.find {it.dataTypeName == pvDataTypeName}
			return lvItem
	}
	boolean containsDataType(String pvDataTypeName)
	{
			MbDataType lvItem = dataTypeList.find {it.dataTypeName == pvDataTypeName}
			return (lvItem != null)
	}
	void addDataType(MbDataType pvNewDataType)
	{
		dataTypeList.add(pvNewDataType)
	}
}

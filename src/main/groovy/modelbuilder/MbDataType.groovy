/*
 * Abstract base that holds a datatype's name, variant, JSON config entry and builder parameters. A
 * subclass fills builderParamMap from jsonConfigItem, so jsonConfigItem must be set before
 * createBuilderParamMap is called.
 */
package modelbuilder

// -----------------------------------------------------------------------------------------------------------------------
// abstract class: MbDataType
// -----------------------------------------------------------------------------------------------------------------------
abstract class MbDataType
{
	String dataTypeName	//Name of the datatype
	String dataTypeVariant	//Variant of MbDataType, f.ex: Array
	Map builderParamMap	//Map with configuration parameters for ARXML builder
	Map jsonConfigItem		//Current config map (from json configuration file)
	// Array types read DataTypeElemRef from here when they refer to this type.
	Map arxmlInfoCache = [:] //Map for storing technical specific info details, f.ex: element reference
	
	abstract Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild)
}

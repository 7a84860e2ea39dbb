/*
 * Turns an array datatype's JSON config entry into the parameter map the ARXML builder consumes.
 * It takes name, size and namespace from the config and, on a full build only, resolves the
 * element type through the catalogue.
 */
package modelbuilder

// -----------------------------------------------------------------------------------------------------------------------
// class: MbArrayDataType
// -----------------------------------------------------------------------------------------------------------------------
class MbArrayDataType extends MbDataType
{
	MbArrayDataType(String pvDataTypeName) //constructor
	{
		dataTypeName = pvDataTypeName
		dataTypeVariant = 'Array'
	}
	
	Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild)
	{
		// Assigning the inherited field rather than a local means this map stays on the object
		// after it is returned.
		builderParamMap = [DataTypeName:jsonConfigItem.Name, Size:(jsonConfigItem.Size as Integer)]

		if (jsonConfigItem.containsKey('Namespace')) //Overide default Namespace
		{
			// tokenize splits on every ':' character and drops empty pieces, so "A::B" becomes [A,
			// B].
			builderParamMap.Namespace = (jsonConfigItem.Namespace as String).tokenize('::')
		}
		else //default
		{
			builderParamMap.Namespace = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize('::')
		}

		if (pvDoFullBuild)
		{
			// The referenced type must already be in the catalogue and have DataTypeElemRef in its
			// cache; a missing type throws.
			MbDataType lvArrayRefType = pvDataTypeCatalogue.findDataType(jsonConfigItem.TypeRef as String)
			if (lvArrayRefType == null)
				throw new Exception("MbArrayDataType.createBuilderParamMap: Undefined datatype used in Array declaration. " + "Datatype name = ${jsonConfigItem.Name}, Referenced type = ${jsonConfigItem.TypeRef as String}")
			builderParamMap.TypeRef = lvArrayRefType.arxmlInfoCache.DataTypeElemRef
		}

		return builderParamMap
	}
	
}

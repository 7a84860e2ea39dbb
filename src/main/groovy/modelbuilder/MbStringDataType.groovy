/*
 * Models a String data type and turns its JSON configuration item into the parameter map a builder
 * consumes, holding the type's name and a namespace split into parts.
 */
package modelbuilder

/**
 * Represent an ApplicationPrimitiveDataType with a datatype variant = String
 * Purpose of this class is to be able to handle ebStringDataType as a data type in the overall data type settings
 * and creation of builders.
 */
class MbStringDataType extends MbDataType {

    MbStringDataType(String pvDataTypeName) {
        dataTypeName = pvDataTypeName
        dataTypeVariant = 'String'
    }


    /**
     * The result is also kept in builderParamMap. The name comes from jsonConfigItem.Name rather
     * than dataTypeName. The namespace is the item's own Namespace if present, else the catalogue
     * default, and is split on '::', so 'a::b' becomes ['a','b'].
     */
    @Override
    Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild=true) {

        // Set basic parameters for the builder
        builderParamMap = ['DataTypeName': jsonConfigItem.Name]

        // Add namespace info
        if (jsonConfigItem.containsKey('Namespace')) {
            // Namespace declared at datatype level
            builderParamMap['Namespace'] = (jsonConfigItem.Namespace as String).tokenize('::')
        } else {
            // Add 'common' namespace for definition of the string datatype that shall be referenced by other datatypes
            // (ingoing arguments to methods etc)
            builderParamMap['Namespace'] = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize('::')
        }

        // Return the result
        return builderParamMap
    }

}

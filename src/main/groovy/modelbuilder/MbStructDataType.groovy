/*
 * Models a Struct data type and builds its builder parameter map from the JSON configuration item:
 * its name, its namespace parts and, on a full build, one entry per sub-element that points to the
 * ARXML element of the sub-element's referenced type.
 */
package modelbuilder

/**
 * Represent a data type with a datatype variant = Struct
 */
class MbStructDataType extends MbDataType {

    MbStructDataType (String pvDataTypeName) {
        dataTypeName = pvDataTypeName
        dataTypeVariant = 'Struct'
    }

    @Override
    Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {

        // Set basic parameters for the builder
        builderParamMap = ['DataTypeName': jsonConfigItem.Name, 'ListOfSubElements':[]]

        // Add namespace info
        if (jsonConfigItem.containsKey('Namespace')) {
            // Namespace declared at datatype level
            builderParamMap['Namespace'] = (jsonConfigItem.Namespace as String).tokenize('::')
        } else {
            // Add 'common' namespace for definition of the struct datatype that shall be referenced by other datatypes
            // (ingoing arguments to methods etc)
            builderParamMap['Namespace'] = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize('::')
        }

        // With pvDoFullBuild false, ListOfSubElements stays empty and no referenced types are
        // looked up or checked.
        if (pvDoFullBuild) {

            // Add subelement info
            jsonConfigItem.SubElements.each{Map lvSubElemItem ->
                Map lvSubElemParam = [:]

                lvSubElemParam['SubElemName'] = lvSubElemItem['SubElemName']

                // Each SubElemTypeRef must name a type known to the catalogue. An unknown name
                // throws and stops the whole map build, naming the struct, the sub-element and the
                // reference.
                MbDataType lvSubElemDataType = pvDataTypeCatalogue.findDataType(lvSubElemItem['SubElemTypeRef'] as String)
                if (lvSubElemDataType == null) {
                    throw new Exception("MbStructDataType.createBuilderParamMap: Undefined datatype used in Struct declaration. Datatype name = ${jsonConfigItem.Name}, SubElemName = ${lvSubElemItem.SubElemName}, Referenced type = ${lvSubElemItem.SubElemTypeRef}")
                }

                // Takes the reference from the referenced type's arxmlInfoCache under
                // DataTypeElemRef, so that entry must be filled before this struct's full build
                // runs.
                lvSubElemParam['SubElemTypeRef'] = lvSubElemDataType.arxmlInfoCache['DataTypeElemRef']

                builderParamMap['ListOfSubElements'].add(lvSubElemParam)
            }
        }

        // Return the result
        return builderParamMap
    }

}

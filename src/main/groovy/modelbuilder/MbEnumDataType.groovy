/*
 * Builds the parameter map for an enum data type from its JSON config. The map holds the name, the
 * namespace segments and the label/value literals. Only a full build adds a type reference, which
 * is the cached DataTypeElemRef of the catalogue's uint8_t type.
 */
package modelbuilder

class MbEnumDataType extends MbDataType {

    public MbEnumDataType(String pvDataTypeName) {
        this.dataTypeName = pvDataTypeName
        this.dataTypeVariant = "Enum"
    }

    @Override
    public Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {
        // The map is replaced on every call, so the Literals list starts empty and repeated calls
        // never pile up literals.
        this.builderParamMap =  ["DataTypeName": jsonConfigItem.Name, "Literals": []]
        if(jsonConfigItem.containsKey('Namespace')) {
            // tokenize treats each ':' as a delimiter and drops empty pieces, so "Body::Lights"
            // becomes ["Body", "Lights"].
            this.builderParamMap.Namespace = (jsonConfigItem.Namespace as String).tokenize('::')
        } else {
            this.builderParamMap.Namespace = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize('::')
        }
        // Literals keep their config order, and only Label and Value are copied.
        jsonConfigItem.Literals.each { Map lvLiteralConfigItem ->
            Map lvLiteralParamMap = ["Label": lvLiteralConfigItem.Label, "Value": lvLiteralConfigItem.Value]
            builderParamMap.Literals.add(lvLiteralParamMap)
        }
        if(pvDoFullBuild) {
            // References to other data types (is possible to define only after all data types have been parsed):
            MbDataType lvTypeRefType = pvDataTypeCatalogue.findDataType("uint8_t")
            // A catalogue without uint8_t aborts the build with an exception naming this enum.
            if(lvTypeRefType == null) {
                throw new Exception("MbEnumDataType.createBuilderParamMap: The data type uint8_t used for enum doesn't exist. " + "Datatype name = ${jsonConfigItem.Name}")
            }
            this.builderParamMap.TypeRef = lvTypeRefType.arxmlInfoCache.DataTypeElemRef
        }
        
        return builderParamMap
    }
}

/*
 * Builds the arxml builder parameter map for a plain value type from its constructor-given name
 * alone, ignoring the catalogue and the build mode and reading no JSON data.
 */
package modelbuilder

/// Class that handles a value type.
public class MbValueDataType extends MbDataType {

  private boolean ivUseHeaderFile = false

  MbValueDataType(String pvDataTypeName, boolean pvUseHeaderFile = false) {
    super.dataTypeName = pvDataTypeName
    super.dataTypeVariant = "ValueType"
    this.ivUseHeaderFile = pvUseHeaderFile
  }
  
  /// Return a map with all necessary infos that are needed by the arxml builder to create
  /// an arxml snippet for the given datatype.
  /// @param pvDataTypeCatalogue The whole datatype catalogue.
  /// @param pvDoFullBuild Create the full arxml description.
  Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {
    this.builderParamMap = ["DataTypeName":this.dataTypeName]
    
    if (this.ivUseHeaderFile) {
      // Set only when the constructor flag is true; otherwise the map has no HeaderFile key at
      // all.
      this.builderParamMap.HeaderFile = "cstdint"
    }
    
    return builderParamMap
  }  
}

/*
 * Holds one material inside a package: its scdtl id, file name and path, all set in the
 * constructor. toString prints them under snake_case names.
 */
package app.model;

import lombok.Data;

@Data
public class MaterialItem {
    public int scdtlId;
    public String scdtlFilename;
    public String path;

    public MaterialItem(int scdtlId, String scdtlFilename, String path) {
        this.scdtlId = scdtlId;
        this.scdtlFilename = scdtlFilename;
        this.path = path;
    }

    @Override
    public String toString() {
        return "MaterialItem(scdtl_id=" + scdtlId + ", scdtl_filename=" + scdtlFilename + ", path=" + path + ")";
    }
}

/*
 * Holds a document string and an ID number, both set back to null by resetValues for reuse.
 */
package com.fenvabex.mfl.face.document;

import androidx.annotation.Keep;

@Keep
public class EFRDocumentResult {
    public String document;
    public String idNumber;

    public void resetValues(){
        this.document = null;
        this.idNumber = null;
    }
}

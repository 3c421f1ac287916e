/*
 * Holds a label and value pair tied to one RecipientInfo screen.
 */
package com.renvilia.reader.myspace;

class AddressField {
    
    String label;
    String value;
    
    final RecipientInfo recipient;

    AddressField(RecipientInfo r) {
        this.recipient = r;
    }

}

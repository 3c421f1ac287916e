/*
 * Holds a label, a value and a raw list of items, which starts empty, for one RecipientInfo
 * screen, in the same shape as SpinnerOptions.
 */
package com.renvilia.reader.myspace;

import java.util.ArrayList;

class SpinnerOptionsHolder {
    
    String label;
    String value;
    ArrayList items;
    
    final RecipientInfo recipient;

    SpinnerOptionsHolder(RecipientInfo r) {
        this.recipient = r;
        
        items = new ArrayList();
    }

}

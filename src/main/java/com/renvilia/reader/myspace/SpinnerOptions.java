/*
 * Holds a label, a value and a raw list of items, which starts empty, for one RecipientInfo
 * screen.
 */
package com.renvilia.reader.myspace;

import java.util.ArrayList;

class SpinnerOptions {
    
    String label;
    String value;
    ArrayList items;
    
    final RecipientInfo recipient;

    SpinnerOptions(RecipientInfo r) {
        this.recipient = r;
        
        items = new ArrayList();
    }

}

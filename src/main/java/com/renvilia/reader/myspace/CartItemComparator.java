/*
 * Orders cart groups by the integer value of their cpId, in ascending order, for
 * ShoppingCartView.getSortedItems; the untyped compare casts both arguments to CpCardGroup and
 * delegates.
 */
package com.renvilia.reader.myspace;

import java.util.Comparator;

import com.renvilia.reader.txcf.model.CpCardGroup;

class CartItemComparator implements Comparator {
	final ShoppingCartView owner;

	CartItemComparator(ShoppingCartView view) {
		this.owner = view;
	}
	public int compareItems(CpCardGroup object1, CpCardGroup object2) {
        // Compares parsed integers, so cpId 9 sorts before 10; equal values return 0, and the
        // stable Arrays.sort then keeps those groups in list order.
        if (Integer.valueOf(object1.cpId).intValue() < Integer.valueOf(object2.cpId).intValue())
            return -1;
        if (Integer.valueOf(object1.cpId).intValue() == Integer.valueOf(object2.cpId).intValue())
            return 0;
        return 1;
    }

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((CpCardGroup) object1, (CpCardGroup) object2);
	}
}

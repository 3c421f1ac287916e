/*
 * On dialog cancel, flags a pending result and clears requestSent. On the first load it closes the
 * screen; on later loads it undoes the last quantity step on the picker.
 */
package com.renvilia.reader.myspace;

class PaperBookCreatOrderCancelListener implements DialogCancelListener {

	final PaperBookCreatOrder owner;

	PaperBookCreatOrderCancelListener(PaperBookCreatOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void cancel() {
		owner.resultPending = true;
		owner.requestSent = false;
		if (owner.isFirstLoad) {
			owner.finish();
		} else {
			if (owner.numberPicker == null || owner.selectedCount == 0) {
				return;
			}
			// 请求取消后把数量改回原值
			if ("+1".equals(owner.numberPicker.getLastChange())) {
				// Example: after a "+1" step with selectedCount 3 the picker goes to 2, and any
				// other step with count 3 sets it to 4. After "+1" with a count of 1 the picker is
				// left unchanged.
				if (owner.selectedCount > 1) {
					owner.numberPicker.setCurrent(owner.selectedCount - 1);
				}
			} else {
				owner.numberPicker.setCurrent(owner.selectedCount + 1);
			}
		}

	}

}

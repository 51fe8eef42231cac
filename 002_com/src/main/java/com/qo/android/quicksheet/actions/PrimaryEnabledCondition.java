/*
 * Condition that is satisfied only when DeviceUtils.isSupported() and the given StateFlags both
 * report true.
 */
package com.qo.android.quicksheet.actions;

import unnamed.DeviceUtils;
import unnamed.Condition;
import com.qo.android.quicksheet.StateFlags;

final class PrimaryEnabledCondition implements Condition {
	
	private StateFlags sheetState;
	
	PrimaryEnabledCondition (StateFlags sheetState) {
		this.sheetState = sheetState;
	}
	
	@Override
	public boolean isSatisfied() {

		// The && short-circuits, so isEnabled() is not called on an unsupported device.
		if (DeviceUtils.isSupported() && sheetState.isEnabled()) {
			return true;
		} else {
			return false;
		}
	}
}

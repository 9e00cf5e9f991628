/*
 * Keeps an ordered set of key fields for an index and tests whether given fields are exactly that
 * set.
 */
package com.cyvonia.mde;

import com.cyvonia.util.RecIndex;

public final class MDEAdditionalIndex extends RecIndex {
	private MDEFieldSet keyFields = new MDEFieldSet();

	public void setField(MDEField keyField) {
		keyFields.add(keyField);
		// Adds to any earlier fields rather than replacing them.
		keyFields.complete();
	}

	public void setFields(MDEField[] keyFields) {
		for (int i = 0; i < keyFields.length; i++) {
			this.keyFields.add(keyFields[i]);
		}
		this.keyFields.complete();
	}

	public MDEFieldSet getKeyFields() {
		return keyFields;
	}

	public boolean keyFieldsMatch(MDEField keyField) {
		if (keyFields.size() == 1 && keyFields.get(0) == keyField) {
			return true;
		} else {
			return false;
		}
	}

	public boolean keyFieldsMatch(MDEField[] keyFields) {
		if (this.keyFields.size() == keyFields.length) {
			for (int i = 0; i < keyFields.length; i++) {
				// Fields are compared by reference and position, so the same fields in another
				// order do not match.
				if (this.keyFields.get(i) != keyFields[i])
					return false;
			}
			return true;
		} else {
			return false;
		}
	}

}

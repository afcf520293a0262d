/*
 * ArrayList that writes itself as an int count followed by each element, with any element that is
 * not Serializable written as null. readExternal reads the count and then that many objects, so a
 * round trip keeps size and order but turns such elements into nulls.
 */
package com.obverix.raised.bean.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 序列化List集合
 * 
 */
public class SerializableList<E> extends ArrayList<E> implements Externalizable, Serializable {

	public SerializableList() {
		super();
	}

	public SerializableList(Collection<? extends E> collection) {
		super(collection);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		final int size = input.readInt();
		// Reserves room once instead of growing while adding; a negative count leaves the list
		// unchanged because the loop never runs.
		ensureCapacity(size);
		for (int i = 0; i < size; i++)
			add((E) input.readObject());
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(size());
		for (int i = 0; i < size(); i++) {
			if (get(i) instanceof Serializable)
				output.writeObject(get(i));
			else
				output.writeObject(null);
		}
	}

}

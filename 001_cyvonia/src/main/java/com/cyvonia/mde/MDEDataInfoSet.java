package com.cyvonia.mde;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A collection of datasets in same system.
 * 
 */
public final class MDEDataInfoSet {

	private ArrayList datasets = new ArrayList(128);
	private Map nameSearch = new HashMap(127);

	/**
	 * @return the number of datasets
	 */
	public int size() {
		return datasets.size();
	}

	/**
	 * clears list
	 */
	public void clear() {
		datasets.clear();
		nameSearch.clear();
	}

	/**
	 * @param i
	 * @return Dataset
	 */
	public MDEDataInfo get(int i) {
		return (MDEDataInfo) datasets.get(i);
	}

	/**
	 * find a dataset by specified name
	 * @param name
	 * @return Dataset
	 */
	public MDEDataInfo find(String name) {
		return (MDEDataInfo) nameSearch.get(name);
	}

	/**
	 * adds a dataset
	 * @param dataset
	 */
	public void add(MDEDataInfo dataset) {
		if ( !nameSearch.containsKey(dataset.getName())) {
			datasets.add(dataset);
			nameSearch.put(dataset.getName(), dataset);
		}
	}

	/**
	 * adds a dataset
	 * @param i
	 * @param dataset
	 */
	public void add(int i, MDEDataInfo dataset) {
		if ( !nameSearch.containsKey(dataset.getName())) {
			datasets.add(i, dataset);
			nameSearch.put(dataset.getName(), dataset);
		}
	}

	/**
	 * adds a list of datasets
	 * @param datasets
	 */
	public void add(MDEDataInfoSet datasets) {
		for (int i = 0; i < datasets.size(); i++)
			add(datasets.get(i));
	}

	/**
	 * removes a dataset from list
	 * @param i
	 */
	public void remove(int i) {
		MDEDataInfo dataset = (MDEDataInfo) datasets.get(i);
		nameSearch.remove(dataset.getName());
		datasets.remove(i);
	}

	/**
	 * removes a dataset from list
	 * @param dataset
	 */
	public void remove(MDEDataInfo dataset) {
		datasets.remove(dataset);
		nameSearch.remove(dataset.getName());
	}

	/**
	 * find the index of a dataset, by identity or by name
	 * @param dataset
	 * @return index (-1 if not found)
	 */
	public int indexOf(MDEDataInfo dataset) {
		for (int i = 0; i < datasets.size(); i++) {
			MDEDataInfo item = (MDEDataInfo) datasets.get(i);
			if (item == dataset || item.getName().equals(dataset.getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return Object
	 */
	public Object clone() {
		MDEDataInfoSet result = new MDEDataInfoSet();
		result.add(this);
		return result;
	}

	/**
	 * sort the list of dataset by name
	 */
	public void sortByName() {
		for (int i = 1; i < datasets.size(); i++) {
			MDEDataInfo dataset = (MDEDataInfo) datasets.get(i);
			int start = 0;
			int stop = i - 1;
			int middle, flag = -1;
			while (start <= stop) {
				// Shift binds looser than plus, so this is (start + stop) / 2 for non-negative
				// indices.
				middle = start + stop >> 1;
				flag = dataset.getName().compareTo(((MDEDataInfo) datasets.get(middle)).getName());
				if (flag > 0) {
					start = middle + 1;
				} else if (flag >= 0) {
					start = middle;
					break;
				} else
					stop = middle - 1;
			}
			// start == i means the element is already in order and stays put.
			if (start < i) {
				for (int k = i; k > start; k--) {
					datasets.set(k, datasets.get(k - 1));
				}
				datasets.set(start, dataset);
			}
		}
	}

}

package com.cyvonia.mde;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A collection of datasets in same system.
 */
public final class MDEDatasetSet {

	private ArrayList datasets = new ArrayList();
	private Hashtable nameSearch = new Hashtable();

	/**
	 * @return the number of datasets
	 */
	public int size() {
		return datasets.size();
	}

	/**
	 * @param i
	 * @return Dataset
	 */
	public MDEDataset get(int i) {
		return (MDEDataset) datasets.get(i);
	}

	/**
	 * find a dataset by specified name
	 * 
	 * @param name
	 * @return Dataset
	 */
	public MDEDataset find(String name) {
		return (MDEDataset) nameSearch.get(name);
	}

	/**
	 * adds a dataset
	 * 
	 * @param dataset
	 */
	public void add(MDEDataset dataset) {
		if ( !nameSearch.containsKey(dataset.getName())) {
			datasets.add(dataset);
			nameSearch.put(dataset.getName(), dataset);
		}
	}

	/**
	 * adds a dataset
	 * 
	 * @param i
	 * @param dataset
	 */
	public void add(int i, MDEDataset dataset) {
		if ( !nameSearch.containsKey(dataset.getName())) {
			datasets.add(i, dataset);
			nameSearch.put(dataset.getName(), dataset);
		}
	}

	/**
	 * adds a list of datasets
	 * 
	 * @param datasets
	 */
	public void add(MDEDatasetSet datasets) {
		for (int i = 0; i < datasets.size(); i++)
			add(datasets.get(i));
	}

	/**
	 * removes a dataset from list
	 * 
	 * @param i
	 */
	public void remove(int i) {
		MDEDataset dataset = (MDEDataset) datasets.get(i);
		nameSearch.remove(dataset.getName());
		datasets.remove(i);
	}

	/**
	 * removes a dataset from list
	 * 
	 * @param dataset
	 */
	public void remove(MDEDataset dataset) {
		datasets.remove(dataset);
		nameSearch.remove(dataset.getName());
	}

	/**
	 * find the index of a dataset, by identity or by name
	 * 
	 * @param dataset
	 * @return index (-1 if not found)
	 */
	public int indexOf(MDEDataset dataset) {
		for (int i = 0; i < datasets.size(); i++) {
			MDEDataset item = (MDEDataset) datasets.get(i);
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
		MDEDatasetSet result = new MDEDatasetSet();
		result.add(this);
		return result;
	}

	/**
	 * sort the list of dataset by name
	 */
	public void sortByName() {
		for (int i = 1; i < datasets.size(); i++) {
			MDEDataset dataset = (MDEDataset) datasets.get(i);
			int start = 0;
			int stop = i - 1;
			int middle, flag = -1;
			while (start <= stop) {
				// Parsed as (start + stop) >> 1.
				middle = start + stop >> 1;
				flag = dataset.getName().compareTo(((MDEDataset) datasets.get(middle)).getName());
				if (flag > 0) {
					start = middle + 1;
				} else if (flag >= 0) {
					start = middle;
					break;
				} else
					stop = middle - 1;
			}
			// start == i means no move is needed.
			if (start < i) {
				for (int k = i; k > start; k--) {
					datasets.set(k, datasets.get(k - 1));
				}
				datasets.set(start, dataset);
			}
		}
	}
}

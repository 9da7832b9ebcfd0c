/*
 * Orders maps in ascending order by the float parsed from the string form of the value each map
 * holds under one fixed key.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import java.util.Comparator;
import java.util.Map;

public class MapFloatComparator implements Comparator{
	
	private String key;
	
	public MapFloatComparator(String key){
		this.key = key;
	}

	@Override
	public int compare(Object map1, Object map2) {
		@SuppressWarnings("unchecked")
		Map<String,Object> m1 = (Map<String,Object>)map1;
		@SuppressWarnings("unchecked")
		Map<String,Object> m2 = (Map<String,Object>)map2;
			
		// Each map must hold a non-null value under the key, and its toString must parse as a
		// float; otherwise this call throws.
		Float v1 = Float.parseFloat(m1.get(this.key).toString());
		Float v2 = Float.parseFloat(m2.get(this.key).toString());

		if (v1 > v2) {
			return 1;
		} else {
			if (v1 < v2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}

/*
 * Turns dataset records into pie series options, in one of two modes chosen by the item's
 * seriesNameType. In "value" mode one pie is made per name that buildSeriesNames returns for the
 * series field, and each category's slice aggregates the value field. In the other mode one pie is
 * made per configured series field, and each slice aggregates that field's own column.
 * prepareFields stores the field references that fetchData and every build step read, so it must
 * run first. collectSums produces the name/value slice entries, and applyLayout spreads several
 * pies across the chart area.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieChartBuilder2 extends AbstractChartBuilder{
	
	/**
	 * Groups records into slices; its values become the slice names in both modes.
	 */
	private ChartField categoryField;
	
	private ChartField seriesField;
	
	private ChartField valueField;
	
	/**
	 * Read only when seriesNameType is not "value"; each entry becomes its own pie.
	 */
	private List<ChartField> seriesFields;

	public PieChartBuilder2(ExecutionContext context,ChartInfo info){
		super(context, info);
	}

	@Override
	public void renderSeries(Map<String, Object> map, ChartItem item, List<?> list) {
		String seriesNameType = item.getData().getSeriesNameType();
		if("value".equals(seriesNameType)){
			buildByValue(map, item, list);
		}else{
			buildBySeries(map, item, list);
		}
	}
	
	@Override
	protected void prepareFields(ChartItem item) {
		ChartFields fields = item.getData().getFields();
		this.categoryField = fields.getCategoryField();
		this.seriesField = fields.getSeriesField();
		this.valueField = fields.getValueField();
		this.seriesFields = fields.getSeriesFields();
	}
	
	@Override
	protected List<?> fetchData(ChartItem item) {
		String seriesNameType = item.getData().getSeriesNameType();
		if("value".equals(seriesNameType)){
			// In value mode both a category column and a value column are needed to form slices,
			// so either one being blank yields no records.
			boolean condition = StringUtils.isNotBlank(this.categoryField.getField()) && StringUtils.isNotBlank(this.valueField.getField());
			if(!condition){
				return new ArrayList<Object>();
			}
			
			return super.getRecords(this.valueField.getDataset());
		}else{
			boolean condition = this.seriesFields.size()>0;
			if(!condition){
				return new ArrayList<Object>();
			}
			
			// Records come only from the first series field's dataset, so every series field is
			// read as a column of that one dataset.
			return super.getRecords(this.seriesFields.get(0).getDataset());
		}
	}

	private void buildByValue(Map<String, Object> options, ChartItem item, List<?> records) {
		// These series names come from buildSeriesNames over the records, so the number of pies
		// depends on the data, not on the configured field list.
		List<String> seriesNames = buildSeriesNames(item, records, this.seriesField);
		buildValueSeries(options, item, seriesNames, records);
	}
	
	private void buildBySeries(Map<String, Object> options, ChartItem item, List<?> records) {
		buildSeriesData(options, item, records);
	}
	
	private void buildSeriesData(Map<String, Object> options, ChartItem item, List<?> records) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);

		// The full name list is built before the loop because collectSums and applyLayout both
		// receive it, and applyLayout divides the space by its size.
		List<String> seriesNames = new ArrayList<String>();
		for(ChartField seriesField: this.seriesFields){
			seriesNames.add(seriesField.getName());
		}
		
		for (int i = 0; i < this.seriesFields.size(); i++) {
			ChartField sField = this.seriesFields.get(i);
			String seriesName = sField.getName();

			Map<String, Object> seriesOptions = buildSeriesOptions(item,sField,seriesName,i);

			List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			// In this mode collectSums takes the series name from sField itself, so every record
			// in a category matches and the slice aggregates that field's column.
			collectSums(item,seriesNames,records,i,seriesName,data,sField,"name");

			seriesOptions.put("data", data);

			// Layout runs after the data is set and changes only position keys; the layoutBy value
			// that buildSeriesOptions placed in the options picks which keys.
			applyLayout(seriesOptions, seriesNames, i);

			series.add(seriesOptions);
		}
	}
	
	private void buildValueSeries(Map<String, Object> options, ChartItem item,List<String> seriesNames, List<?> records){
		List<Map<String,Object>> series = this.getOrCreateSeries(options);
		
		for (int s = 0; s < seriesNames.size(); s++) {
			String seriesName = seriesNames.get(s);

			Map<String, Object> seriesOptions = buildSeriesOptions(item,this.seriesField,seriesName,s);

			List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			collectSums(item,seriesNames,records,s,seriesName,data,this.seriesField,"value");

			seriesOptions.put("data", data);

			applyLayout(seriesOptions, seriesNames, s);

			series.add(seriesOptions);
		}
	}
	
	private void applyLayout(Map<String, Object> seriesOptions, List<String> seriesNames, int index) {
		// A single pie keeps whatever position buildSeriesOptions gave it.
		if (seriesNames.size() > 1) {
			// space comes from integer division before it widens to float: 3 pies give 100 / 3 =
			// 33, so space is 33.0.
			float space = 100 / seriesNames.size();
			String layoutBy = (String)seriesOptions.get("layoutBy");
			if ("horizontal".equals(layoutBy)) {
				// Horizontal example with 3 pies at index 1: left is "33.0%" and right is 100 -
				// 66.0 = "34.0%", so each pie owns one column.
				seriesOptions.put("left", (index * space) + "%");
				seriesOptions.put("right", (100 - (index * space + space)) + "%");
			} else if ("vertical".equals(layoutBy)) {
				seriesOptions.put("top", (index * space) + "%");
				seriesOptions.put("bottom", (100 - (index * space + space)) + "%");
			} else {
				// Without a layoutBy value the pies become nested rings: index 0 of 3 gets radius
				// ["0.0%", "16.5%"] and index 1 gets ["33.0%", "49.5%"]; a radius that is already
				// set is never overwritten.
				if(!seriesOptions.containsKey("radius")) {
					seriesOptions.put("radius", Arrays.asList((index * space) + "%", (index * space + space / 2) + "%"));
				}
			}
		}
	}
	
	private void collectSums(ChartItem item, List<String> seriesNames, List<?> list, int index, String seriesName, List<Map<String, Object>> data,ChartField seriesField,String seriesNameType) {
		// Each category takes one full pass over the records, so the cost grows with categories
		// times records.
		List<String> categoryNames = getValues(list, this.categoryField);

		for (int categoryIdx = 0; categoryIdx < categoryNames.size(); categoryIdx++) {
			String categoryName = categoryNames.get(categoryIdx);

			List<Object> values = new ArrayList<Object>();
			for (Object obj : list) {
				@SuppressWarnings("unchecked")
				Map<String, Object> record = (Map<String, Object>) obj;

				String itemCategoryName = resolveValue(record, this.categoryField, categoryNames, false);

				String itemSeriesName;
				Object value;
				// Value mode reads the series name from the record and the number from valueField;
				// name mode uses the field's own name and column, so the series test below always
				// passes.
				if(seriesNameType == "value"){
					itemSeriesName = resolveValue(record, seriesField, seriesNames, false);
					value = record.get(this.valueField.getField());
				}else{
					itemSeriesName = seriesField.getName();
					value = record.get(seriesField.getField());
				}
				
				if(categoryName.equals(itemCategoryName)) {
					// With no series column configured, every record of the category counts,
					// whatever series is being built.
					if(StringUtils.isBlank(seriesField.getField())){
						// The filter is taken from valueField in value mode and from the series
						// field otherwise; the same choice picks the sum type below.
						value = ChartHelper.applyFilter(value, (seriesNameType == "value" ? this.valueField : seriesField).getFilter());
						values.add(value);
					}else {
						if(seriesName.equals(itemSeriesName)){
							value = ChartHelper.applyFilter(value, (seriesNameType == "value" ? this.valueField : seriesField).getFilter());
							values.add(value);
						}
					}
				}
			}

			Object valueSum = aggregate((seriesNameType == "value" ? this.valueField : seriesField).getSumType(), values);

			Map<String, Object> obj = new HashMap<String, Object>();
			obj.put("name", categoryName);
			obj.put("value", valueSum);

			// data.size() before the add is the slice's position within this pie; it is passed
			// along with the series index and name.
			applyConditions(Integer.valueOf(index), seriesName, Integer.valueOf(data.size()), item, obj);

			data.add(obj);
		}
	}
}

/*
 * Builds radar chart options: each series gets one data entry whose value list holds one aggregate
 * per category, and the category names become the radar indicators. renderSeries computes the
 * category list once and hands it to both paths. "value" mode makes a series per name found in the
 * series field column, and the other mode makes a series per configured series field. After each
 * series is added, applyRadar rewrites the indicator list of the radar that the series refers to.
 * prepareFields must run first because fetchData and the build steps read the fields it stores.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.option.Radar;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadarChartBuilder extends AbstractChartBuilder{
	
	private ChartField categoryField;
	
	private ChartField seriesField;
	
	private ChartField valueField;
	
	private List<ChartField> seriesFields;

	public RadarChartBuilder(ExecutionContext context, ChartInfo info) {
		super(context, info);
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
			// In value mode both a category column and a value column are needed, so either one
			// being blank yields no records.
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

	@Override
	public void renderSeries(Map<String, Object> map, ChartItem item, List<?> list) {
		// Indicator order comes from this list, and collectSums recomputes it from the same
		// records so that value positions line up with indicators.
		List<String> categoryNames = getValues(list, this.categoryField);
		
		String seriesNameType = item.getData().getSeriesNameType();
		if("value".equals(seriesNameType)){
			this.buildValueSeries(map, item, list, categoryNames);	
		}else{
			this.buildBySeries(map, item, list, categoryNames);
		}
	}
	
	private void buildValueSeries(Map<String, Object> options, ChartItem item,List<?> records,List<String> categoryNames) {
		List<String> seriesNames = buildSeriesNames(item, records, this.seriesField);
		buildSeriesValues(options, item, seriesNames, records, categoryNames);
	}
	
	private void buildBySeries(Map<String, Object> options, ChartItem item,List<?> records,List<String> categoryNames) {
		buildSeriesData(options, item, records, categoryNames);
	}
	
	private void buildSeriesData(Map<String, Object> options, ChartItem item,List<?> records,List<String> categoryNames) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);

		List<String> seriesNames = new ArrayList<String>();
		for(ChartField seriesField: this.seriesFields){
			seriesNames.add(seriesField.getName());
		}
		for (int i = 0; i < this.seriesFields.size(); i++) {
			ChartField sField = this.seriesFields.get(i);
			String seriesName = sField.getName();

			Map<String, Object> seriesOptions = buildSeriesOptions(item,sField,seriesName,i);

			List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			collectSums(item,seriesNames,records,i,seriesName,data,sField,"name");

			seriesOptions.put("data", data);

			series.add(seriesOptions);

			// applyRadar runs once per series; with one shared category list each call writes the
			// same indicators into the radar that series refers to.
			this.applyRadar(options, categoryNames, seriesOptions);
		}
	}
	
	private void buildSeriesValues(Map<String, Object> options, ChartItem item,List<String> seriesNames, List<?> records, List<String> categoryNames) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);
	
		for (int i = 0; i < seriesNames.size(); i++) {
			String seriesName = seriesNames.get(i);

			Map<String, Object> seriesOptions = buildSeriesOptions(item,this.seriesField,seriesName,i);

			List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			collectSums(item,seriesNames,records,i,seriesName,data,this.seriesField,"value");

			seriesOptions.put("data", data);

			series.add(seriesOptions);
			
			this.applyRadar(options, categoryNames, seriesOptions);
		}
	}
	
	private void applyRadar(Map<String, Object> options, List<String> categoryNames, Map<String, Object> seriesOptions){
		int radarIndex = 0;
		// radarIndex is read through toString, so it may be stored as a number or as a numeric
		// string.
		if(seriesOptions.containsKey("radarIndex")){
			radarIndex = Integer.parseInt(seriesOptions.get("radarIndex").toString());
		}
		
		List<Map<String,Object>> indicators = new ArrayList<Map<String,Object>>();
		for(String name: categoryNames) {
			Map<String,Object> indicator = new HashMap<String,Object>();
			indicator.put("name", name);
			indicators.add(indicator);
		}
		
		List<Radar> radars = (List<Radar>)options.get("radar");
		// With no radar list in options, a fresh list holding one Radar is made and radarIndex is
		// forced to 0, since no other index exists yet.
		if(null == radars || radars.size() ==0) {
			radars = new ArrayList<Radar>();
			radars.add(new Radar());
			radarIndex = 0;
		}

		// A radarIndex beyond the size of an existing list makes get throw
		// IndexOutOfBoundsException.
		radars.get(radarIndex).setIndicator(indicators);
		
		// Putting the list back matters when it was newly created; an existing list has already
		// been changed in place.
		options.put("radar", radars);
	}
	
	private void collectSums(ChartItem item, List<String> seriesNames, List<?> list,int index,String seriesName,List<Map<String,Object>> data,ChartField seriesField,String seriesNameType) {
		List<String> categoryNames = getValues(list, this.categoryField);

		Map<String, Object> obj = new HashMap<String, Object>();
		// A radar series holds one entry per series, named after it, rather than one entry per
		// category.
		obj.put("name", seriesName);

		List<Object> values = new ArrayList<Object>();
		// Worked example: categories [A, B] and records (A, X, 1), (A, X, 2), (B, X, 5) with a
		// summing sum type give series X the value [3, 5], where position k matches indicator k.
		for (int categoryIdx = 0; categoryIdx < categoryNames.size(); categoryIdx++) {
			String categoryName = categoryNames.get(categoryIdx);

			List<Object> itemValues = new ArrayList<Object>();
			for (Object obj1 : list) {
				@SuppressWarnings("unchecked")
				Map<String, Object> record = (Map<String, Object>) obj1;

				String itemCategoryName = resolveValue(record, this.categoryField, categoryNames, false);

				String itemSeriesName;
				Object value;
				if(seriesNameType == "value"){
					itemSeriesName = resolveValue(record, seriesField, seriesNames, false);
					value = record.get(this.valueField.getField());
				}else{
					itemSeriesName = seriesField.getName();
					value = record.get(seriesField.getField());
				}
				
				// A category with no matching records still adds an entry, the aggregate of an
				// empty list, so positions never shift.
				if(categoryName.equals(itemCategoryName)) {
					// With no series column, every record in the category counts toward every
					// series.
					if(StringUtils.isBlank(seriesField.getField())){
						// Value mode filters and aggregates with valueField's settings, and name
						// mode with the series field's own.
						value = ChartHelper.applyFilter(value, (seriesNameType == "value" ? this.valueField : seriesField).getFilter());
						itemValues.add(value);
					}else {
						if(seriesName.equals(itemSeriesName)){
							value = ChartHelper.applyFilter(value, (seriesNameType == "value" ? this.valueField : seriesField).getFilter());
							itemValues.add(value);
						}
					}
				}
			}

			Object valueSum = aggregate((seriesNameType == "value" ? this.valueField : seriesField).getSumType(), itemValues);

			values.add(valueSum);
		}
		obj.put("value", values);
		
		data.add(obj);
	}
}

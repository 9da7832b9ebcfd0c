/*
 * Builds polar chart options in which every matching record becomes one [category, value,
 * seriesName] point, with no aggregation. Both modes put all points into a single series copied
 * from the item's series template. "value" mode splits the points by the names found in the series
 * field column, and the other mode walks the configured series fields. prepareFields must run
 * before fetchData and renderSeries, which read the fields it stores. The resolveValue override
 * reads back from that triple layout, and isYCategory also consults the first angle axis.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.option.axis.AngleAxis;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolarChartBuilder extends AbstractChartBuilder{
	
	private ChartField categoryField;
	
	private ChartField seriesField;
	
	private ChartField valueField;
	
	private List<ChartField> seriesFields;

	public PolarChartBuilder(ExecutionContext context, ChartInfo info) {
		super(context, info);
	}

	@Override
	public void renderSeries(Map<String, Object> map, ChartItem item,List<?> list) {
		String seriesNameType = item.getData().getSeriesNameType();
		if("value".equals(seriesNameType)){
			buildByValue(map, item, list);
		}else{
			buildBySeries(map, item, list);
		}
	}
	
	private void buildByValue(Map<String, Object> options, ChartItem item, List<?> records) {
		List<String> seriesNames = buildSeriesNames(item, records, this.seriesField);

		buildValueSeries(options, item, seriesNames, records);
	}
	
	private void buildBySeries(Map<String, Object> options, ChartItem item,List<?> records) {
		buildSeriesData(options, item, records);
	}
	
	@Override
	protected boolean isYCategory(ChartItem item){
		// The base check wins; the angle axis is consulted only when that check reports false and
		// at least one angle axis is configured.
		boolean result = super.isYCategory(item);
		
		if(!result && chartInfo.getOption().getAngleAxiss()!=null && chartInfo.getOption().getAngleAxiss().size()>0){
			result = "category".equals(chartInfo.getOption().getAngleAxiss().get(0).getType());
		}
		
		return result;
	}
	
	private void buildSeriesData(Map<String, Object> options, ChartItem item,List<?> records) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);

		List<String> seriesNames = new ArrayList<String>();
		for(ChartField seriesField: this.seriesFields){
			seriesNames.add(seriesField.getName());
		}
		
		// One template copy is shared by all series fields, so series names appear only as the
		// third element of each point, not as separate series.
		Map<String, Object> seriesOptions = (Map<String, Object>)deepCopy(item.getSeries());

		List<List<Object>> data = new ArrayList<List<Object>>();

		for (int i = 0; i < this.seriesFields.size(); i++) {
			ChartField sField = this.seriesFields.get(i);
			String seriesName = sField.getName();

			// Points for every series field are appended to the same data list, grouped by field
			// and then in record order.
			collectPoints(item,seriesNames,records,i,seriesName,data,sField,"name");
		}

		seriesOptions.put("data", data);

		series.add(seriesOptions);
	}
	
	private void buildValueSeries(Map<String, Object> options, ChartItem item,List<String> seriesNames, List<?> records) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);
	
		Map<String, Object> seriesOptions = (Map<String, Object>)deepCopy(item.getSeries());

		List<List<Object>> data = new ArrayList<List<Object>>();

		for (int i = 0; i < seriesNames.size(); i++) {
			collectPoints(item, seriesNames, records, i, seriesNames.get(i), data, this.seriesField, "value");
		}

		seriesOptions.put("data", data);

		series.add(seriesOptions);
	}
	
	private void collectPoints(ChartItem item, List<String> seriesNames,List<?> records,int index,String seriesName,List<List<Object>> data,ChartField seriesField,String seriesNameType){
		// The category list is only used to resolve each record's category; records are not
		// merged, so two records in one category give two points.
		List<String> categories = getValues(records, this.categoryField);

		for (Object category : records) {
			@SuppressWarnings("unchecked")
			Map<String, Object> record = (Map<String, Object>) category;

			String categoryName = resolveValue(record, this.categoryField, categories, false);
			
			String itemSeriesName;
			Object value;
			// Value mode takes the series name from the record and the value from valueField; name
			// mode uses the field's own name, so every record matches and contributes that field's
			// column.
			if(seriesNameType == "value"){
				itemSeriesName = resolveValue(record, seriesField, seriesNames, false);
				value = record.get(this.valueField.getField());
			}else{
				itemSeriesName = seriesField.getName();
				value = record.get(seriesField.getField());
			}
			
			// A blank series column lets every record through for every series name, so in value
			// mode each record then appears once per name.
			if(StringUtils.isBlank(seriesField.getField()) || seriesName.equals(itemSeriesName)){
				List<Object> values = new ArrayList<Object>();
				// The point layout is [category, value, seriesName]; resolveValue below depends on
				// this order.
				values.add(categoryName);
				values.add(value);
				values.add(seriesName);

				data.add(values);
			}
		}
	}

	@Override
	public Object resolveValue(ChartItem item,Map<String, Object> dataObj){
		// When isYCategory is true, element 0 (the category) is returned, otherwise element 1 (the
		// value); dataObj must hold such a list under "value".
		if(isYCategory(item)){
			return ((List<Object>)dataObj.get("value")).get(0);
		}else{
			return ((List<Object>)dataObj.get("value")).get(1);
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
			// Unlike the pie and radar builders, value mode here needs only the value column; a
			// blank category field is not checked.
			boolean condition = StringUtils.isNotBlank(this.valueField.getField());
			if(!condition){
				return new ArrayList<Object>();
			}
			
			return super.getRecords(this.valueField.getDataset());
		}else{
			boolean condition = this.seriesFields.size()>0;
			if(!condition){
				return new ArrayList<Object>();
			}
			
			// Series mode reads all series fields from the first field's dataset.
			return super.getRecords(this.seriesFields.get(0).getDataset());
		}
	}
}

/*
 * Builds scatter chart options through datasets: each series name gets a dataset whose source rows
 * are [x, y] or [x, y, radius] doubles. When a trend line is configured, a regression transform
 * dataset follows each source. renderSeries counts the existing datasets first, then
 * buildScatterSources appends the new ones. buildTrendSeries then finds each series's source by
 * that offset, copies its rows into point data and adds a smooth line series that reads the
 * transform dataset. Trend line settings come from the "trendLine" entry of the series options and
 * are removed before the series is emitted. prepareFields must run before fetchData and
 * renderSeries.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.TrendLine;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class ScatterChartBuilder extends AbstractChartBuilder{
	
	private ChartField seriesField;
	
	// 散点图 x 轴 系列
	private ChartField xAxisField;
	
	// 散点图 y 轴 系列
	private ChartField yAxisField;
	
	// 散点图 半径 系列
	private ChartField scatterRadiusField;
	
	// 趋势线数据模型键
	private final static String TRENDLINE_KEY = "trendLine";

	public ScatterChartBuilder(ExecutionContext context, ChartInfo info) {
		super(context, info);
	}

	@Override
	public void renderSeries(Map<String, Object> map, ChartItem item, List<?> list) {
		List<String> seriesNames = getValues(list, this.seriesField);
		
		// The count is taken before buildScatterSources appends, so it marks where this chart's
		// datasets begin.
		int offset = countDatasets(map);
		
		buildScatterSources(map, item, list, seriesNames);
		
		buildTrendSeries(offset, map, item, list, seriesNames);
	}
	
	private TrendLine parseTrendLine(Map<String,Object> seriesOption) {
		// Returns null when the key is absent or when reflection fails; the failure is only
		// printed.
		if(seriesOption.containsKey(TRENDLINE_KEY)) {
			TrendLine trendLine = new TrendLine();

			try {
				BeanUtils.populate(trendLine, (Map<String,Object>)seriesOption.get(TRENDLINE_KEY));
				return trendLine;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private boolean hasTrendLine(TrendLine trendLine) {
		// A trend line counts only when its lineType is set; this test controls both the extra
		// dataset and the line series.
		return trendLine!=null && StringUtils.isNotBlank(trendLine.getLineType());
	}
	
	private void buildTrendSeries(int offset, Map<String, Object> options, ChartItem item,List<?> list,List<String> seriesNames) {
		List<Map<String,Object>> series = this.getOrCreateSeries(options);
		
		for (int seriesIndex = 0; seriesIndex < seriesNames.size(); seriesIndex++) {
			String seriesName = seriesNames.get(seriesIndex);
			Map<String, Object> seriesOptions = buildSeriesOptions(item,this.seriesField,seriesName,seriesIndex);
			TrendLine trendLine = parseTrendLine(seriesOptions);

			// each series with a trend line occupies two datasets: its source and the regression transform
			int index;
			// Worked example: offset 1 with two series and trend lines puts series 0 at dataset 1
			// with its transform at 2, and series 1 at 3 with its transform at 4.
			if(trendLine !=null && StringUtils.isNotBlank(trendLine.getLineType())) {
				index = offset + 2 * seriesIndex;
			}else {
				index = offset + seriesIndex;
			}

			List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			
			// The index is right only if buildScatterSources, which reads the trend line from
			// item.getSeries() alone, reached the same trend line decision as this per-series
			// options map.
			Map<String,Object> dataset = ((List<Map<String,Object>>)options.get("dataset")).get(index);
			List<List<Object>> source = (List<List<Object>>)dataset.get("source");
			
			// An empty source leaves the series without a data key from this step.
			if(source.size()>0) {
				for(int i=0;i<source.size();i++) {
					Map<String,Object> point = new HashMap<String,Object>();
					List<Object> values = source.get(i);
					point.put("value", values);
					if(StringUtils.isNotBlank(this.scatterRadiusField.getField())){
						// values.get(2) exists only when the radius column is set, the same test
						// that added the third element in buildScatterSources.
						point.put("symbolSize", values.get(2));
					}
					
					data.add(point);
				}
				seriesOptions.put("data", data);
			}
			
			if(hasTrendLine(trendLine)) {
				Map<String,Object> lineSeriesOptions = new HashMap<String,Object>();
				lineSeriesOptions.put("type", "line");
				if(StringUtils.isNotBlank(trendLine.getName()))
					lineSeriesOptions.put("name", trendLine.getName());
				lineSeriesOptions.put("smooth", true);

				// The line draws the regression output, the dataset right after this series's
				// source.
				lineSeriesOptions.put("datasetIndex", offset + 2 * seriesIndex + 1);
				
				Map<String,Object> lineStyle = new HashMap<String,Object>();
				lineStyle.put("width", trendLine.getLineWidth());
				lineStyle.put("type", trendLine.getLineType());
				
				lineSeriesOptions.put("lineStyle", lineStyle);

				// The trendLine entry is removed in both branches so it is not emitted as a series
				// option.
				seriesOptions.remove(TRENDLINE_KEY);
			
				// The scatter series is added before its line, so with trend lines the series list
				// alternates scatter and line.
				series.add(seriesOptions);
				series.add(lineSeriesOptions);
			}else {
				seriesOptions.remove(TRENDLINE_KEY);
				series.add(seriesOptions);
			}
		}
	}
	
	private void buildScatterSources(Map<String, Object> options, ChartItem item,List<?> list,List<String> seriesNames) {
		Map<String, Object> series = item.getSeries();

		int offset = countDatasets(options);

		List<Map<String,Object>> sources = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < seriesNames.size(); i++) {
			String seriesName = seriesNames.get(i);

			List<List<Object>> source = new ArrayList<List<Object>>();
			for (Object record : list) {
				List<Object> values = new ArrayList<Object>();
				// With a series column, each record goes only to the source of its own series
				// name; without one, every record goes into each source.
				if(StringUtils.isNotBlank(this.seriesField.getField())) {
					String categoryName = resolveValue((Map<String,Object>)record, seriesField, seriesNames, false);
					if(seriesName.equals(categoryName)) {
						values.add(toDouble((Map<String,Object>)record, this.xAxisField.getField()));
						values.add(toDouble((Map<String,Object>)record, this.yAxisField.getField()));
						if(StringUtils.isNotBlank(this.scatterRadiusField.getField())) {
							values.add(toDouble((Map<String,Object>)record, this.scatterRadiusField.getField()));
						}
						source.add(values);
					}
				}else {
					values.add(toDouble((Map<String,Object>)record, this.xAxisField.getField()));
					values.add(toDouble((Map<String,Object>)record, this.yAxisField.getField()));
					if(StringUtils.isNotBlank(this.scatterRadiusField.getField())) {
						values.add(toDouble((Map<String,Object>)record, this.scatterRadiusField.getField()));
					}
					source.add(values);
				}
			}
			
			Map<String, Object> dataObj = new HashMap<String, Object>();
			dataObj.put("source", source);
			sources.add(dataObj);
			
			// Trend line settings come from the item's series template, which is the same for
			// every series, so either all series get a transform dataset or none do.
			TrendLine trendLine = parseTrendLine((Map<String,Object>)AbstractChartBuilder.deepCopy(series));
			if(hasTrendLine(trendLine)) {
				Map<String, Object> transformObj = new HashMap<String, Object>();
				// The transform reads the source just added at offset + 2 * i, which holds because
				// every earlier series also added two datasets.
				transformObj.put("fromDatasetIndex", offset + 2 * i);
				Map<String, Object> transform = new HashMap<String, Object>();
				transform.put("type", "ecStat:regression");

				Map<String, Object> config = new HashMap<String, Object>();
				// The regression method comes from the trend line's type, while lineType only
				// decides whether a line is drawn.
				config.put("method", trendLine.getType());

				transform.put("config",config);
				transformObj.put("transform",transform);
				
				sources.add(transformObj);
			}
		}

		// The datasets are handed over only after the loop, so offset still reflects the count
		// before this chart.
		addAllDatasets(options,sources);
	}

	@Override
	protected void prepareFields(ChartItem item) {
		ChartFields fields = item.getData().getFields();
		this.seriesField = fields.getSeriesField();
		this.xAxisField = fields.getxAxisField();
		this.yAxisField = fields.getyAxisField();
		this.scatterRadiusField = fields.getScatterRadiusField();
	}
	
	@Override
	protected List<?> fetchData(ChartItem item) {
		// Both x and y columns are needed to form points; records come from the x field's dataset,
		// so y and radius are read as columns of that dataset.
		boolean condition = StringUtils.isNotBlank(this.xAxisField.getField()) && StringUtils.isNotBlank(this.yAxisField.getField());
		if(!condition){
			return new ArrayList<Object>();
		}
		
		return super.getRecords(this.xAxisField.getDataset());
	}
}

/*
 * Turns the query values of a request into one parameter map. The JSON in the parameters value
 * becomes the base map, and a search flag is copied in when it is set to true. The JSON list in
 * filters is grouped by dataset and then by field under FILTERS_TAG. Any failure, such as
 * malformed JSON, is rethrown unchanged through sneakyThrow.
 */
package com.dradador.report;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.filter.Filter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class ParameterServletHandler extends BaseServletHandler {
	public static final String SEARCH_TAG = "_search_tag";
	public static final String FILTERS_TAG = "_filters_tag";
	public static final String TRUE = "true";
	public static final String DO_PAGING = "_do_paging";

	/**
	 * Returns the parameters request value URL-decoded as UTF-8, or returns it unchanged when it
	 * is null or blank.
	 */
	protected String buildParameters(HttpServletRequest req) {
		try {
			String parameters = req.getParameter("parameters");
			if (StringUtils.isNotBlank(parameters)) {
				parameters = URLDecoder.decode(parameters, "UTF-8");
			}
			return parameters;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Always returns a mutable map, which is empty when no parameters are sent, so callers can add
	 * keys without a null check.
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> retriveParameters(HttpServletRequest req) {
		try {
			String parameters = buildParameters(req);

			Map<String, Object> map = null;
			ObjectMapper mapper = JacksonUtils.getObjectMapper();
			if (StringUtils.isNotBlank(parameters)) {
				map = mapper.readValue(parameters, HashMap.class);
			}

			if (map == null) {
				map = new HashMap<>();
			}

			// Only the exact string true sets the flag; any other value leaves SEARCH_TAG out of
			// the map.
			if (TRUE.equals(req.getParameter(SEARCH_TAG))) {
				map.put(SEARCH_TAG, TRUE);
			}

			String filters = req.getParameter("filters");
			if (StringUtils.isNotBlank(filters)) {
				filters = URLDecoder.decode(filters, "utf-8");
				List<Filter> fs = mapper.readValue(filters, new TypeReference<ArrayList<Filter>>() {
				});
				// 转成map
				Map<String, Map<String, List<Filter>>> tags = new HashMap<>();

				// Groups filters by dataset and then by field, keeping request order within each
				// list; for example, two filters on dataset d field a and one on d field b give
				// {d: {a: [f1, f2], b: [f3]}}.
				for (Filter f : fs) {
					Map<String, List<Filter>> tag = null;
					if (tags.containsKey(f.getDataset())) {
						tag = tags.get(f.getDataset());
					} else {
						tag = new HashMap<>();
						tags.put(f.getDataset(), tag);
					}

					List<Filter> filterList = null;
					if (tag.containsKey(f.getField())) {
						filterList = tag.get(f.getField());
					} else {
						filterList = new ArrayList<>();
						tag.put(f.getField(), filterList);
					}

					filterList.add(f);
				}

				map.put(FILTERS_TAG, tags);
			}

			return map;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The RuntimeException return type only lets callers write throw sneakyThrow(t). The cast
		// is unchecked, so t leaves as itself.
		throw (T) t;
	}
}

/*
 * Keeps per-thread sets of parameter names and relation cell names gathered while one expression
 * is parsed; set() must run before any add call, and clean() discards both sets afterwards.
 */
package com.dradador.report.core.expression;

import java.util.HashSet;
import java.util.Set;

public class ExpressionHolder {
	private static final ThreadLocal<Set<String>> parameterNames = new ThreadLocal<Set<String>>();
	private static final ThreadLocal<Set<String>> relationCellNames = new ThreadLocal<Set<String>>();

	public final static void set() {
		parameterNames.set(new HashSet<String>());
		relationCellNames.set(new HashSet<String>());
	}

	public static Set<String> getParameterNameSet() {
		return parameterNames.get();
	}

	/**
	 * Before set() or after clean() the thread-local holds null, so this call throws
	 * NullPointerException.
	 */
	public final static void addParameterName(String cellName) {
		parameterNames.get().add(cellName);
	}

	public final static void addRelationCellName(String cellName) {
		relationCellNames.get().add(cellName);
	}

	public final static Set<String> getRelationCellNames() {
		return relationCellNames.get();
	}

	public final static void clean() {
		parameterNames.remove();
		relationCellNames.remove();
	}
}

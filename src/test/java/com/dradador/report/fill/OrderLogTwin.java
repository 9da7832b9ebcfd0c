package com.dradador.report.fill;

/**
 * A second processor named "orders-log", registered only where a test wants two of one name.
 */
public class OrderLogTwin extends OrderLogProcessor {
}

/*
 * Holds water tax constants shared by the bill code.
 */
package org.almedor.wtms.utils.constants;

public class WaterTaxConstants {
	// Number of bulk bill partitions: bulk runs with modulo 0..QUARTZ_BULKBILL_JOBS-1 cover every connection once
	public static final int QUARTZ_BULKBILL_JOBS = 5;
}

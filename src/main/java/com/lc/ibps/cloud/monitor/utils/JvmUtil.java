/*
 * Writes JVM heap figures to the debug log and reads the process id from the runtime MXBean name.
 */
package com.lc.ibps.cloud.monitor.utils;

import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>JvmUtil</code>
 * 
 *
 */
public class JvmUtil {
	private static Logger logger = LoggerFactory.getLogger(JvmUtil.class);
	
	/**
	 * 输出Jvm统计信息
	 */
	public static void jvm() {
		// The guard skips all the Runtime queries when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("=============================================================");
			// Integer division truncates to whole megabytes, e.g. 536870912 bytes gives 512.
			logger.debug("== Max memory: {}M.", Runtime.getRuntime().maxMemory() / 1024 / 1024);
			logger.debug("== Total memory: {}M.", Runtime.getRuntime().totalMemory() / 1024 / 1024);
			logger.debug("== Used memory: {}M.", (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
			// Adds the heap still unallocated (max minus total) to the free part of the allocated
			// heap, e.g. max 1024M, total 512M and free 200M give 712M.
			logger.debug("== Available memory: {}M.", (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024 / 1024);
			logger.debug("=============================================================");
		}
	}
	
	/**
	 * 获取进程号。
	 * 
	 * @return
	 */
	public static String getPid() {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// The name usually has the form pid@host; if it has no "@", the whole name is returned.
		String pid = name.split("@")[0];
		return pid;
	}
}

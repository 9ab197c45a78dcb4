/*
 * Times public methods in provider packages under com.lc.ibps and logs each duration in
 * milliseconds at debug level. doBefore starts a StopWatch named after the method and stores it in
 * a thread-local, and doAfter stops it, logs it and clears it. Both do nothing unless the property
 * aop.stopwatch.open is true.
 */
package com.lc.ibps.cloud.monitor.aop;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * AOP监控，统计方法执行时间
 * 
 *
 */
@Aspect
@Component
@Scope("prototype")
public class StopWatchAop {
	private static Logger logger = LoggerFactory.getLogger(StopWatchAop.class);
	/**
	 * Holds one watch per thread between doBefore and doAfter; doAfter removes it so pooled
	 * threads carry no stale watch.
	 */
	private ThreadLocal<StopWatch> localWatch = new ThreadLocal<StopWatch>();
	@Autowired
	private Environment env;

	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void beforeCut() {

	}

	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void afterCut() {

	}

	/**
	 * 切面前处理
	 * 
	 * @param joinPoint
	 */
	@Before("beforeCut()")
	public void doBefore(JoinPoint joinPoint) {
		// The switch is read from the Environment on every call, not cached.
		if (!this.isOpen()) {
			return;
		}
		
		String method = this.getMethod(joinPoint);
		StopWatch watch = new StopWatch();
		watch.start(method);
		localWatch.set(watch);
	}

	/**
	 * 切面之后的处理
	 * 
	 * @param joinPoint
	 */
	@After("afterCut()")
	public void doAfter(JoinPoint joinPoint) {
		if (!this.isOpen()) {
			return;
		}
		StopWatch watch = localWatch.get();
		// Stops the watch only if it is still running, since stopping an idle StopWatch throws.
		if (null != watch && watch.isRunning()) {
			watch.stop();
		}
		if (null != watch) {
			logger.debug("== {} used {} ms.", watch.getLastTaskName(), watch.getLastTaskTimeMillis());
		}
		// The thread-local is cleared even when no watch was found.
		localWatch.remove();
	}
	
	private boolean isOpen() {
		String open = env.getProperty("aop.stopwatch.open", "false");
		// Only "true", in any letter case, enables timing; any other value or a missing property,
		// which defaults to "false", disables it.
		return Boolean.valueOf(open);
	}

	private String getMethod(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		String className = method.getDeclaringClass().getName();
		// Parameter types are left out, so overloaded methods log under the same name.
		return className + "." + method.getName();
	}
}

package com.lc.ibps.demo;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

import com.lc.ibps.cloud.monitor.utils.JvmUtil;
import com.lc.ibps.demo.provider.UserProvider;

/**
 * Does the host platform's part for the monitor module: a Spring context with AspectJ
 * auto-proxying that scans <code>com.lc.ibps</code> and holds a provider bean.
 *
 */
@Configuration
@EnableAspectJAutoProxy
@ComponentScan("com.lc.ibps")
public class DemoApplication {
	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DemoApplication.class)) {
			UserProvider provider = context.getBean(UserProvider.class);
			for (String name : args) {
				try {
					System.out.println(provider.save(name));
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
			}
		}
		JvmUtil.jvm();
		System.out.println("pid: " + JvmUtil.getPid());
	}
}

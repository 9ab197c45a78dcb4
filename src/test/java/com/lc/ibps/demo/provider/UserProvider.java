package com.lc.ibps.demo.provider;

import org.springframework.stereotype.Component;

/**
 * A provider of the host platform, standing in for its real ones in this example.
 *
 */
@Component
public class UserProvider {
	/**
	 * Saves a user.
	 * 
	 * @param name
	 * @return
	 */
	public String save(String name) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name is empty");
		}
		return "saved " + name;
	}
}

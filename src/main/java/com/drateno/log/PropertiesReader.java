/*
 * Reads key-value properties from an asset file, keeping one lazily created instance that caches
 * the Properties of the last path asked for.
 */
package com.drateno.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesReader {

	private static PropertiesReader instance;
	private Properties properties;
	private String path;

	private PropertiesReader() {

	}

	public static PropertiesReader getInstance() {

		if (instance == null) {

			instance = new PropertiesReader();
		}
		return instance;
	}

	public String getProperty(Context context, String path, String key) {

		// Reloads when nothing is cached or a different path is asked for; a load that failed
		// after creating the Properties leaves an empty set cached, so the same path is not
		// retried.
		if (properties == null || !TextUtils.equals(this.path, path)) {

			properties = loadProperties(context, path);
			this.path = path;
		}

		String value = properties == null ? null : properties.getProperty(key);
		if (TextUtils.isEmpty(value)) {

			Logger.debug("yodo1properties, property not found : "
					+ key);
		}

		return value;
	}

	public static Properties loadProperties(Context context, String filePath) {

		Properties props = null;
		AssetManager assetManager = null;
		InputStream inputStream = null;

		try {

			// An empty path returns null, which makes getProperty reload on every later call.
			if (TextUtils.isEmpty(filePath)) {
				
				Logger.debug("filePath is null : ");
				return props;
			}

			// Created before the asset is opened, so a missing file yields an empty Properties
			// rather than null.
			props = new Properties();
			assetManager = context.getAssets();
			inputStream = assetManager.open(filePath);
			props.load(inputStream);

		} catch (IOException e) {

			e.printStackTrace();
			Logger.debug("getProperties failed");

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (inputStream != null) {

				try {

					inputStream.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return props;
	}
}

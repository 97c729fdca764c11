package com.melsania.thanos.container.common.fileprovider;

/**
 * App FileProvider
 */
public class FileProvider extends androidx.core.content.FileProvider {
}

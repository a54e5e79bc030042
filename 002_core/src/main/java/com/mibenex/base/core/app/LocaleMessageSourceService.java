/*
 * Holds a Spring-injected MessageSource for reading localized resource messages.
 */
package com.mibenex.base.core.app;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

/**
 *
 * 资源文件读取支持类
 *
 */
public class LocaleMessageSourceService {

	@Autowired
	private MessageSource messageSource;
}

package com.soldanor.web;

/**
 * The answer a web handler gives in place of the normal one, such as an abort.
 */
public class WebResponse {
}

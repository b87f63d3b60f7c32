/*
 * Declares an empty public class with no fields or methods.
 */
package com.valleren.lxcenter.config;

public class MessageHandler {

}

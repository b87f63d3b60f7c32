package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu Map SDK's MKSuggestionResult: a search suggestion result passed to MKSearchListener. The stand-in
 * MKSearch never produces one; only its type is used.
 */
public class MKSuggestionResult {
}

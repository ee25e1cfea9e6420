/*
 * Event class holding a keyword string and a search type string.
 */
package com.ks.picturebooks.search.event

class SearchActionEvent(val keyWord:String,val searchType:String){
}

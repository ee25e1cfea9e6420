/*
 * Empty event class that carries no fields, only its type.
 */
package com.ks.picturebooks.search.event

class SearchShowContentEvent

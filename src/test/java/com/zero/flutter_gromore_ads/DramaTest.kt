/*
 * Checks the drama methods against the catalogue loaded by initVideo from a settings file. Each
 * reply is a map with a "code" and an optional "data" JSON array, which ids reduces to the code
 * and the drama ids. Tests cover paging, ordering, category filtering and exact or fuzzy title
 * search.
 */
package com.zero.flutter_gromore_ads

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class DramaTest : HostTest() {
    /** The reply's code and the ids of its dramas. */
    private fun ids(method: String, arguments: Map<String, Any?>): Pair<String?, List<Long>> {
        // A reply without data gives its code with an empty list.
        val reply = host.call(method, arguments) as Map<*, *>
        val data = reply["data"] as String? ?: return reply["code"] as String? to emptyList()
        return reply["code"] as String? to JsonParser.parseString(data).asJsonArray.map { it.asJsonObject["id"].asLong }
    }

    private fun initVideo(jsonName: String) = host.call("initVideo", mapOf("jsonName" to jsonName))

    @Test
    fun initVideoRetriesAfterAFailureAndKeepsASuccess() {
        // A failed init is not kept, and queries answer "-1". Once an init has succeeded, a later
        // init with a missing file still answers true and queries keep working.
        assertEquals(false, initVideo("missing.json"))
        assertEquals("-1" to emptyList<Long>(), ids("requestAllDrama", mapOf("page" to 1, "count" to 2)))
        assertEquals(true, initVideo("dp_settings.json"))
        assertEquals(true, initVideo("missing.json"))
        assertEquals("00", ids("requestAllDrama", mapOf("page" to 1, "count" to 2)).first)
    }

    @Test
    fun requestAllDramaPagesThroughTheCatalogue() {
        initVideo("dp_settings.json")
        // With count 4, the six dramas give four on page 1, two on page 2 and none on page 3. A
        // page or count of 0 answers "400".
        assertEquals("00" to listOf(1001L, 1002L, 1003L, 2001L), ids("requestAllDrama", mapOf("page" to 1, "count" to 4)))
        assertEquals("00" to listOf(2002L, 3001L), ids("requestAllDrama", mapOf("page" to 2, "count" to 4)))
        assertEquals("00" to emptyList<Long>(), ids("requestAllDrama", mapOf("page" to 3, "count" to 4)))
        assertEquals("400" to emptyList<Long>(), ids("requestAllDrama", mapOf("page" to 0, "count" to 4)))
        assertEquals("400" to emptyList<Long>(), ids("requestAllDrama", mapOf("page" to 1, "count" to 0)))
    }

    @Test
    fun requestDramaKeepsTheOrderAndLeavesUnknownIdsOut() {
        initVideo("dp_settings.json")
        // Results follow the order of the requested ids. Unknown and non-numeric ids are left out.
        assertEquals("00" to listOf(2001L, 1001L), ids("requestDrama", mapOf("dramaIds" to listOf("2001", "9999", "x", "1001"))))
    }

    @Test
    fun requestDramaByCategoryFiltersAndPages() {
        initVideo("dp_settings.json")
        // With two per page, page 2 starts at the third Romance drama, 1003.
        assertEquals("00" to listOf(1003L), ids("requestDramaByCategory", mapOf("category" to "Romance", "page" to 2, "count" to 2)))
    }

    @Test
    fun searchDramaMatchesFuzzyOrExactTitles() {
        initVideo("dp_settings.json")
        // Search is fuzzy unless isFuzzy is false. An exact search for "Heir" finds nothing, while
        // the full title "Rain Ends" matches.
        assertEquals("00" to listOf(2001L, 2002L), ids("searchDrama", mapOf("query" to "Heir", "page" to 1, "count" to 5)))
        assertEquals("00" to emptyList<Long>(), ids("searchDrama", mapOf("query" to "Heir", "isFuzzy" to false)))
        assertEquals("00" to listOf(1003L), ids("searchDrama", mapOf("query" to "Rain Ends", "isFuzzy" to false)))
    }
}

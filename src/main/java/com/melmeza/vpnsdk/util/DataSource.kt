/*
 * Turns a flat list of VPN servers into grouped lists. Category groups (Free, HighSpeed, Gaming,
 * Adblock) come first, followed by one group per country. There are two pipelines: one orders
 * servers by priority and then ipName, and the other orders everything alphabetically. Each
 * category filter and the country grouping read the same input independently, so one server can
 * appear in several category groups as well as in its own country group. The priority pipeline is
 * private and is reached through the toCountryGroups extension. The alphabetical one is public and
 * can be called directly or through toAlphabeticallyCountryGroups.
 */
package com.melmeza.vpnsdk.util

import com.melmeza.vpnsdk.model.CountryServerGroup
import com.melmeza.vpnsdk.model.VpnServer

/**
 * Holds only constants and keeps no mutable state, so each call builds fresh lists from its
 * argument and calls may happen in any order.
 */
object DataSource {
    const val COLLECTION_NAME = "aceplusmeta"
    const val DOCUMENT_NAME = "en3SqFCA3KEapbBhO4SE"

    const val openVPNConfig = "Y2xpZW50CnByb3RvIHRjcC1jbGllbnQKcmVtb3RlIDIwOC4xMTUuMjMwLjI0MSAxMTk0CmRldiB0dW4KcmVzb2x2LXJldHJ5IGluZmluaXRlCm5vYmluZApwZXJzaXN0LWtleQpwZXJzaXN0LXR1bgpyZW1vdGUtY2VydC10bHMgc2VydmVyCnZlcmlmeS14NTA5LW5hbWUgc2VydmVyX2p6WW9lNnlHUExnNWlyR0YgbmFtZQphdXRoIFNIQTI1NgphdXRoLW5vY2FjaGUKYXV0aC11c2VyLXBhc3MKY2lwaGVyICBBRVMtMTI4LUdDTQp0bHMtY2xpZW50CnRscy12ZXJzaW9uLW1pbiAxLjIKdGxzLWNpcGhlciBUTFMtRUNESEUtRUNEU0EtV0lUSC1BRVMtMTI4LUdDTS1TSEEyNTYKaWdub3JlLXVua25vd24tb3B0aW9uIGJsb2NrLW91dHNpZGUtZG5zCnNldGVudiBvcHQgYmxvY2stb3V0c2lkZS1kbnMgIyBQcmV2ZW50IFdpbmRvd3MgMTAgRE5TIGxlYWsKc2V0ZW52IENMSUVOVF9DRVJUIDAKdmVyYiAzCjxjYT4KLS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUIyRENDQVgyZ0F3SUJBZ0lVWGY5ZDNKM2t3R0FCY3RFZUtjd2IrVjBWZ25nd0NnWUlLb1pJemowRUF3SXcKSGpFY01Cb0dBMVVFQXd3VFkyNWZPR3N4TjFCblMwOHpSV2MyYVRWcmVqQWVGdzB5TkRBNU1ERXhNREkwTkRsYQpGdzB6TkRBNE16QXhNREkwTkRsYU1CNHhIREFhQmdOVkJBTU1FMk51WHpock1UZFFaMHRQTTBWbk5tazFhM293CldUQVRCZ2NxaGtqT1BRSUJCZ2dxaGtqT1BRTUJCd05DQUFTNHQra2R5Si84MHhMQ2lIeFYwNTRBd2tlYzVpSUQKVHAwUS8rclpDcTRka29HS2tTcmNya002aWVTL0tVTVNKTDJjWXYwdlZseWNUWFFkVFZROFdEMUFvNEdZTUlHVgpNQjBHQTFVZERnUVdCQlIyZEdEYTd3c1g1K0ZEVEF1M0RPTVZPRERZUVRCWkJnTlZIU01FVWpCUWdCUjJkR0RhCjd3c1g1K0ZEVEF1M0RPTVZPRERZUWFFaXBDQXdIakVjTUJvR0ExVUVBd3dUWTI1Zk9Hc3hOMUJuUzA4elJXYzIKYVRWcmVvSVVYZjlkM0oza3dHQUJjdEVlS2N3YitWMFZnbmd3REFZRFZSMFRCQVV3QXdFQi96QUxCZ05WSFE4RQpCQU1DQVFZd0NnWUlLb1pJemowRUF3SURTUUF3UmdJaEFMYU5kSGZFV0RZZXg1Q0lJT1B2b1FNbjl1VEJWU2wwCi9OMDYxajJxZXVwaUFpRUE3aWc5Z3M1UXlyQ0tQRXJLV1J3SmlXeWRXMnVPVEZCckJkdCtZVUp1S1I0PQotLS0tLUVORCBDRVJUSUZJQ0FURS0tLS0tCjwvY2E+Cjx0bHMtY3J5cHQ+CiMKIyAyMDQ4IGJpdCBPcGVuVlBOIHN0YXRpYyBrZXkKIwotLS0tLUJFR0lOIE9wZW5WUE4gU3RhdGljIGtleSBWMS0tLS0tCjA4Y2IzMTFlNzI0NzgzOTUyOWU4ZjQyZWNiZTMzZWNhCjI1ZmQ4MzkxNTc5YzQ0NDc2M2RjYWU2NjZiMGNiMDU3CjE5OGZiMDFhNWZkY2UyYWViYmRmNDkxYTRmMTAwNGVjCjI5MDY3ZGIzYjI0MWVkY2VmZDU5NmYwNWRkMWJjZDhhCjU0MjgzYjY2MzBkZWY0MGIyZmYwYTc3ZjliYjA2ZDRjCjc3ZGVmMjJjYzkzYzE2YWIzYzQyYmRiNjc0OTExODgwCjc2ZWI4NTZmNjFhYWVlY2Y3ZWMwZDI1OTU3Y2NiZjA1CjQ2YzdlNzExZTQ3ZGYyNTFkMzAzYTM2YzcxMmUzMWQzCjNhMTZjZjVkYWRiMDUzNDZiNTQ3M2Y0NDEzZDY0ZjMyCmQ3MGYzN2Q3ZTEwZjNjY2M5MDFjZmE2M2QxZWYxMjNkCjZiMjVhNjE4OTYxMWUxOGVkMjVhZDcxMWU5YzYzMzk1CjAzNTNiYzJjNjIxN2QyYzg1OTc0MjMwOGRkN2FhNTczCmIzMmE5ZjgzZGJhZTZlODE5NGE4YTUxNjQxNWJiOWI3CmUxN2ExMTE1ZmUwYzI1N2ViMDBkYjJkMDVjZGYxNTlmCjQ1MzQyYTc4ZWQ2MWZhODk2ZWMwY2NiOWYwNTk5YTU5CjgwNzBiOGJhNmNjNmY0ZTYyM2MyYjNmNGZkOTRmMDZjCi0tLS0tRU5EIE9wZW5WUE4gU3RhdGljIGtleSBWMS0tLS0tCjwvdGxzLWNyeXB0Pg=="

    /**
     * Processes a list of VPN servers into categorized country server groups.
     *
     * This function filters and sorts servers by category (Free, Fast, Adblock, Gaming)
     * and groups them by country. Servers are sorted by priority, then by IP name.
     *
     * @param servers The flat list of [VpnServer] objects to be processed.
     * @return A list of [CountryServerGroup] representing grouped and sorted VPN servers.
     */
    private fun processServersIntoGroups(servers: List<VpnServer>?): List<CountryServerGroup> {
        // Step 1: Filter and sort "Free" servers by priority, then IP name.
        val freeServers = servers
            ?.filter { it.isFree == 1 }
            ?.sortedWith(
                compareBy(
                    { it.priority },
                    { it.ipName }
                )
            )

        // Step 2: Filter and sort "Fast" servers by priority, then IP name.
        val fastServers = servers
            ?.filter { it.isFastServer == 1 }
            ?.sortedWith(
                compareBy(
                    { it.priority },
                    { it.ipName }
                )
            )

        // Step 3: Filter and sort "Adblock" servers by priority, then IP name.
        val adblockServers = servers
            ?.filter { it.isAdblocker == 1 }
            ?.sortedWith(
                compareBy(
                    { it.priority },
                    { it.ipName }
                )
            )

        // Gaming servers follow the same flag rule as the other categories: only the exact value 1
        // selects a server, so 0, 2 or any other value leaves it out. Ordering example: servers
        // with (priority 2, "b"), (1, "z") and (1, "a") come out as (1, "a"), (1, "z"), (2, "b"),
        // because ipName only breaks ties on priority.
        val gamingServers = servers
            ?.filter { it.isGaming == 1 }
            ?.sortedWith(
                compareBy(
                    { it.priority },
                    { it.ipName }
                )
            )

        // Step 4: Group servers by country info and sort by priority, then IP name.
        val groupedByCountry = servers
            ?.groupBy {
                // Group servers by a unique country identifier
                Triple(it.countryName, it.countryCode, it.countryName)
            }?.map { (key, groupServers) ->
                CountryServerGroup(
                    countryName = key.first,
                    countryCode = key.second,
                    servers = groupServers
                        .sortedWith(compareBy({ it.priority }, { it.ipName }))
                        .toMutableList()
                )
            }

        // Step 5: Sort the country groups by their first server's priority, then IP name.
        val sortedCountryGroups = groupedByCountry?.sortedWith(
            compareBy(
                { group -> group.servers.firstOrNull()?.priority },
                { group -> group.servers.firstOrNull()?.ipName }
            )
        )

        // Step 6: Create any special category groups (Free, Fast, Gaming, Adblock)
        val specialGroups = mutableListOf<CountryServerGroup>()

        // A category group is added only when at least one server matched, so the result never
        // contains an empty category group. A null input skips every category group. These groups
        // put fixed labels such as "Free" in the countryCode slot instead of a real country code.
        if (!freeServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Free Servers",
                countryCode = "Free",
                servers = freeServers.toMutableList()
            )

        if (!fastServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "HighSpeed Servers",
                countryCode = "Fast",
                servers = fastServers.toMutableList()
            )

        // Gaming is appended before Adblock even though Adblock was filtered first, so the top of
        // the list always reads Free, HighSpeed, Gaming, Adblock.
        if (!gamingServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Gaming Servers",
                countryCode = "Gaming",
                servers = gamingServers.toMutableList()
            )

        if (!adblockServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Adblock Servers",
                countryCode = "Adblock",
                servers = adblockServers.toMutableList()
            )

        // Step 7: Combine special groups at top and country groups below
        val finalList = mutableListOf<CountryServerGroup>().apply {
            // Category groups always precede the country groups. A null servers argument leaves
            // both lists empty and yields an empty list, never null.
            addAll(specialGroups)
            // Each country group is ranked by its first server, which is its best-ranked one
            // because its servers were already sorted. groupBy never produces an empty group, so
            // the null fallback of firstOrNull does not come into play here. Countries are keyed
            // by name and code together, so one name with two different codes forms two separate
            // groups.
            sortedCountryGroups?.let { addAll(it) }
        }

        // The caller receives a read-only view of a list that was freshly built for this call.
        return finalList
    }

    /**
     * Processes a list of VPN servers into categorized country server groups,
     * but **sorts everything alphabetically** (A to Z) instead of priority or IP.
     *
     * This function filters and sorts servers by category (Free, Fast, Adblock, Gaming)
     * and groups them by country. It uses alphabetical sorting for both servers and groups.
     *
     * @param servers A flat list of [VpnServer] objects.
     * @return A list of [CountryServerGroup] with special groups at the top and all other countries sorted A-Z.
     */
    fun processServersAlphabetically(servers: List<VpnServer>?): List<CountryServerGroup> {
        // Step 1: Filter and sort "Free" servers by IP name alphabetically (A to Z).
        val freeServers = servers
            ?.filter { it.isFree == 1 }
            ?.sortedBy { it.ipName }

        // Step 2: Filter and sort "Fast" servers by IP name alphabetically (A to Z).
        val fastServers = servers
            ?.filter { it.isFastServer == 1 }
            ?.sortedBy { it.ipName }

        // Step 3: Filter and sort "Adblock" servers by IP name alphabetically (A to Z).
        val adblockServers = servers
            ?.filter { it.isAdblocker == 1 }
            ?.sortedBy { it.ipName }

        // Step 4: Filter and sort "Gaming" servers by IP name alphabetically (A to Z).
        val gamingServers = servers
            ?.filter { it.isGaming == 1 }
            ?.sortedBy { it.ipName }

        // Step 5: Group servers by country and sort each group by IP name alphabetically.
        val groupedByCountry = servers
            ?.groupBy {
                // Group by country name, code and country name again
                Triple(it.countryName, it.countryCode, it.countryName)
            }
            ?.map { (key, groupServers) ->
                CountryServerGroup(
                    countryName = key.first,
                    countryCode = key.second,
                    servers = groupServers
                        // Sort servers inside each country alphabetically by IP name
                        .sortedBy { it.ipName }
                        .toMutableList()
                )
            }

        // Step 6: Sort all country groups alphabetically by country name (A to Z).
        val sortedCountryGroups = groupedByCountry
            ?.sortedBy { it.countryName }

        // Step 7: Add special groups at the top (Free, Fast, Gaming, Adblock)
        val specialGroups = mutableListOf<CountryServerGroup>()

        // In this pipeline the category groups are not themselves sorted by name. They keep the
        // fixed order Free, HighSpeed, Gaming, Adblock, and only the servers inside each group are
        // ordered by ipName.
        if (!freeServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Free Servers",
                countryCode = "Free",
                servers = freeServers.toMutableList()
            )

        if (!fastServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "HighSpeed Servers",
                countryCode = "Fast",
                servers = fastServers.toMutableList()
            )

        if (!gamingServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Gaming Servers",
                countryCode = "Gaming",
                servers = gamingServers.toMutableList()
            )

        // Adblock is appended last here as well, matching the order used by the priority pipeline.
        if (!adblockServers.isNullOrEmpty())
            specialGroups += CountryServerGroup(
                countryName = "Adblock Servers",
                countryCode = "Adblock",
                servers = adblockServers.toMutableList()
            )

        // Step 8: Finalize list by adding special groups at top and sorted regular country groups below.
        val finalList = mutableListOf<CountryServerGroup>().apply {
            // Category groups stay on top even when a country name would sort before them
            // alphabetically.
            addAll(specialGroups)
            // Country groups follow in A-to-Z order by countryName. The sort is stable, so two
            // groups that share a name but have different codes keep the order in which they first
            // appeared in the input.
            sortedCountryGroups?.let { addAll(it) }
        }

        return finalList
    }

    /**
     * Converts a raw list of [VpnServer] into grouped and sorted [CountryServerGroup] items.
     */
    fun List<VpnServer>.toCountryGroups(): List<CountryServerGroup> {
        // Delegates to the private priority pipeline, which makes this extension the only way to
        // get priority ordering from outside the object. Because the receiver is non-null, the
        // null-input branches never run.
        return DataSource.processServersIntoGroups(this)
    }

    /**
     * Produces the same result as calling processServersAlphabetically with this list. Since the
     * receiver is non-null, the result holds every country that has at least one server.
     */
    fun List<VpnServer>.toAlphabeticallyCountryGroups(): List<CountryServerGroup> {
        return processServersAlphabetically(this)
    }
}

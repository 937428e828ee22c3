/*
 * Enumerates the three network modes STAR, MESH and AUTO.
 */
package eu.velvira.data

enum class NetworkMode { STAR, MESH, AUTO }

/*
 * Declares accessors returning ModuleDescriptorImpl items, two as lists and one as a set.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl as Item

interface ItemProvider {
  fun getSortedItems(): List<Item>
  fun getItemSet(): Set<Item>
  fun getRecentItems(): List<Item>
}

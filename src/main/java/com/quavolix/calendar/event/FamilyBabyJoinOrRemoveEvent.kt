package com.quavolix.calendar.event

/**
 * Posted when a baby joined or left the family's baby list (shared with or removed from this
 * account), so the primary baby is picked again from the reloaded table.
 */
class FamilyBabyJoinOrRemoveEvent

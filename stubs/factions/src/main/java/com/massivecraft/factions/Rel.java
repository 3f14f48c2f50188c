// Stand-in for the Factions plugin's relations.
package com.massivecraft.factions;

public enum Rel {
	MEMBER, ALLY, TRUCE, NEUTRAL, ENEMY
}

package com.zennomex.baselibrary.contact;

/**
 * How a person shows in the contact picker: not pickable, picked by the caller beforehand
 * (fixed), picked now, or not picked.
 */
public enum SelectStatus {
    UN_SELECTABLE,
    DEFAULT_SELECTED,
    SELECTED,
    UN_SELECTED
}

package com.jallelor.sdk.core.defaults

/**
 * The crop calculator registry.CharProvider makes; its only use there is the constructor, and no
 * member of it is read anywhere in the tree.
 */
class CropCalculator

package com.brateria.east.data.vo;

/**
 * One entry of the micro-blog smiley list in SmileVo; no caller reads its fields.
 */
public class Smiles {
}

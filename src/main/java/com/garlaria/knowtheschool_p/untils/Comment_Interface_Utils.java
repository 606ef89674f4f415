/*
 * Holds one package-visible UploadParams_Base field, null until assigned.
 */
package com.garlaria.knowtheschool_p.untils;

import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;

public class Comment_Interface_Utils
{
    UploadParams_Base uploadParams_base = null;
}

/*
 * Unchecked exception whose message embeds media.mediaFile.name, which is read when the exception
 * is built.
 */
package com.calnevia.live.exceptions

import com.calnevia.live.core.model.PureLiveAbstractMedia

class NoSuchMediaException(media: PureLiveAbstractMedia) :
    RuntimeException("No such media ${media.mediaFile.name} in request's medias")

/*
 * Builds an ImageEntity from a JSON object by copying each of its four string fields only when the
 * key is present, so missing keys stay null.
 */
package com.prisario.richeditorlibrary.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ImageEntityGsonAdatper implements JsonDeserializer<BaseEntity.ImageEntity> {
    @Override
    public BaseEntity.ImageEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BaseEntity.ImageEntity imageEntity=new BaseEntity.ImageEntity();
        // Throws when the element is not a JSON object. A present key whose value is not a
        // primitive, such as an array, also makes getAsJsonPrimitive throw.
        JsonObject imageObj=json.getAsJsonObject();

        if(imageObj.has("path")){
            imageEntity.path=imageObj.get("path").getAsJsonPrimitive().getAsString();
        }
        if(imageObj.has("penPath")){
            imageEntity.penPath=imageObj.get("penPath").getAsJsonPrimitive().getAsString();
        }
        if(imageObj.has("doodleBg")){
            imageEntity.doodleBg=imageObj.get("doodleBg").getAsJsonPrimitive().getAsString();
        }
        if(imageObj.has("doodleImage")){
            imageEntity.doodleImage=imageObj.get("doodleImage").getAsJsonPrimitive().getAsString();
        }
        return imageEntity;
    }
}

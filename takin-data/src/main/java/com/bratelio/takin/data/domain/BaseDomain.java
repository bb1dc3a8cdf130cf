/*
 * Abstract serializable base for domain objects: it carries an id of type Pk plus who created and
 * last changed the record, when, and a version number. Setters return this, so calls can be
 * chained. The fields are package-private, so classes in the same package can read them directly.
 */
package com.bratelio.takin.data.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel
public abstract class BaseDomain<Pk extends Serializable> implements Serializable {

  private static final long serialVersionUID = 1L;

  @ApiModelProperty("id")
  Pk id;

  /**
   * readOnly only affects the Swagger model; setCreater still writes the field.
   */
  @ApiModelProperty(value = "创建人", readOnly = true)
  String creater;

  @ApiModelProperty(value = "修改人", readOnly = true)
  String updater;

  @ApiModelProperty(value = "创建时间", readOnly = true)
  Date createdDate;

  @ApiModelProperty(value = "修改时间", readOnly = true)
  Date lastUpdated;

  @ApiModelProperty(value = "版本号", readOnly = true)
  Integer version;

  public Pk getId() {
    return this.id;
  }

  public String getCreater() {
    return this.creater;
  }

  public String getUpdater() {
    return this.updater;
  }

  public Date getCreatedDate() {
    return this.createdDate;
  }

  public Date getLastUpdated() {
    return this.lastUpdated;
  }

  public Integer getVersion() {
    return this.version;
  }

  /**
   * Setters return BaseDomain<Pk> rather than the subclass, so a chain needs a cast before calling
   * subclass methods.
   */
  public BaseDomain<Pk> setId(Pk id) {
    this.id = id;
    return this;
  }

  public BaseDomain<Pk> setCreater(String creater) {
    this.creater = creater;
    return this;
  }

  public BaseDomain<Pk> setUpdater(String updater) {
    this.updater = updater;
    return this;
  }

  public BaseDomain<Pk> setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
    return this;
  }

  public BaseDomain<Pk> setLastUpdated(Date lastUpdated) {
    this.lastUpdated = lastUpdated;
    return this;
  }

  public BaseDomain<Pk> setVersion(Integer version) {
    this.version = version;
    return this;
  }

}

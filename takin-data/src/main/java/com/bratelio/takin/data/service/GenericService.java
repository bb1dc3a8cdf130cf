/*
 * Generic create, read, update and delete contract for an entity type T whose id type is Pk.
 */
package com.bratelio.takin.data.service;

import java.io.Serializable;
import java.util.List;

public interface GenericService<T, Pk extends Serializable> {

	public void add(T entity);

	public int updateById(T entity);

	public int deleteById(Pk id);

	/**
	 * The wildcard lets callers pass a list of any subtype of Pk.
	 */
	public int deleteBatchIds(List<? extends Pk> ids);

	public List<T> findAll();

	public List<T> find(T entity);

	public T findOneById(Pk id);

}
